/*
 * Image source choice held in TakeImageInfo.photoOrCamera: photo or camera.
 */
package com.dalvario.dgq.entity.enums;

public enum PhotoOrCamera {
    photo, camera
}
