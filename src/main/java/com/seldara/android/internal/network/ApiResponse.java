package com.seldara.android.internal.network;

import t.l.a.q_2;

/**
 * Both fields are filled during JSON parsing. The null initializers only satisfy final.
 */
public final class ApiResponse<T> {
    @q_2(name = "status") public final String status = null;
    @q_2(name = "data") public final T data = null;
}
