// Stand-in for the Baidu map SDK's Overlay: something drawn on the map that can be removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
    public abstract void remove();
}
