package com.solterix.spring.beta.biz.holder.v2;

/**
 * Single-method contract for objects that report a screen image's top offset.
 */
public interface IHdV2MoveableDevice {
    public int getTopOffsetScreenImage();
}
