/*
 * Holds a single public static Retrofit field that stays null until other code assigns it.
 */
package com.rentenor.ticket.util.net.client;

import retrofit2.Retrofit;

public final class RetrofitHolder {

    public static Retrofit retrofit;
}
