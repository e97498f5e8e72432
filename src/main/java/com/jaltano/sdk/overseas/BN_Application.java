package com.jaltano.sdk.overseas;

import android.app.Application;

/**
 * The SDK's Application; a game's Application extends it, or forwards its events to it.
 */
public class BN_Application extends Application {
}
