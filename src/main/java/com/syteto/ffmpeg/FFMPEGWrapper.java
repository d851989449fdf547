package com.syteto.ffmpeg;

/**
 * The type of VideoMakingActivity's unused ffmpeg field; the activity runs the binary itself.
 */
public class FFMPEGWrapper {
}
