/* Stand-in for the billing SDK's native library libmegjb: the app only loads it. */
