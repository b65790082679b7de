/*
 * Three player states; MusicInfo starts each record at stop.
 */
package com.dalvario.dgq.entity.enums;

public enum MusicPlayerStatus {
    stop, playing, pause
}
