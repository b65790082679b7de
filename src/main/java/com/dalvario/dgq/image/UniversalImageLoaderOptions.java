package com.dalvario.dgq.image;

/**
 * ImageLoaderHelper under the name dgq.util.ViewHolder uses.
 */
public class UniversalImageLoaderOptions extends ImageLoaderHelper {
}
