// Stand-in for the Zebra Link-OS SDK's image interface: only the image's size is kept.
package com.zebra.sdk.graphics;

public interface ZebraImageI {
    int getWidth();

    int getHeight();
}
