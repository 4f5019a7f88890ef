/*
 * Keeps the AppLovinAdapter passed to its constructor and defines no methods of its own.
 */
package com.pelderix.ads;

class AdCallbackHelper {
    private static int sCounter = 0;
    private static int sSeed = 1;
    final AppLovinAdapter outer;

    AdCallbackHelper(AppLovinAdapter outer) {
        this.outer = outer;
    }
}
