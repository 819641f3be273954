package sdk.core.util;

/**
 * Its class object is the lock under which the generated user id is read and stored.
 */
public final class SyncLock {
}
