/*
 * Five constants, stored in TakeImageInfo.takeImageType.
 */
package com.dalvario.dgq.entity.enums;

public enum TakeImageType {
    isphoto, isPost, replacephoto, chatOutputImage, istopicimage
}
