/*
 * Holds two private constants: a default flag of 0 and a database version of 1.
 */
package com.jaltano.sdk.overseas.database.buy;

public final class DbVersions {
    private static int defaultFlag = 0;

    private static int dbVersion = 1;
}
