package com.dalvario.dgq.image;

/**
 * ImageLoaderHelper under the name some screens use.
 */
public class ImageConfig extends ImageLoaderHelper {
}
