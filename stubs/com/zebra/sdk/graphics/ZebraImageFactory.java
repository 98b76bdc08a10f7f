// Stand-in for the Zebra Link-OS SDK's image factory: wraps an Android bitmap.
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

public class ZebraImageFactory {
    private ZebraImageFactory() {
    }

    public static ZebraImageI getImage(Bitmap bitmap) {
        return new ZebraImageAndroid(bitmap);
    }
}
