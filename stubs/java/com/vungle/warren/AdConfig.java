// Stand-in for Vungle's playback settings (com.vungle:publisher-sdk-android AdConfig; not served here).
package com.vungle.warren;

/**
 * Empty, unlike Vungle's AdConfig, which carries playback settings such as mute.
 */
public class AdConfig {
}
