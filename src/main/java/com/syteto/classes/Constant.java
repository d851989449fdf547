/*
 * Holds static lists that the screens fill and read in turn, the chosen audio's state, and the
 * drawable, colour and font tables for frames, overlays, stickers and text styling.
 */
package com.syteto.classes;

import android.graphics.Color;

import com.syteto.phototovideo.R;

import java.util.ArrayList;

/**
 * State that the screens share, and the art that the video maker offers. Index 0 of frames,
 * overlays and overlays_thumb is the "none" choice.
 */
public class Constant {

	/**
	 * Static, so these lists live for the whole process and a change made by one screen is seen by
	 * every other.
	 */
	public static ArrayList<ArraySelectedImg> mSelectedItems = new ArrayList<>();
	public static ArrayList<String> mFinalItems = new ArrayList<>();
	public static ArrayList<BitmapWithURL> all_final_imgs = new ArrayList<>();
	public static ArrayList<TextDetails> mTextDetailArray = new ArrayList<>();

	public static String AudioPath;
	public static boolean IsAudioPathSaved = false;
	/**
	 * Starts at -1, before any position is stored.
	 */
	public static int AUDIO_POSITION = -1;

	public static int[] frames = {R.drawable.none, R.drawable.frame_1};
	public static int[] overlays = {R.drawable.none, R.drawable.overlay_1};
	/**
	 * Same length as overlays, with the same entry at index 0, so one index picks both a thumbnail
	 * and its overlay.
	 */
	public static int[] overlays_thumb = {R.drawable.none, R.drawable.overlay_thumb_1};

	/**
	 * Each set holds one drawable. These must stay above sticker_icons: static fields initialise
	 * in text order, and sticker_icons reads element 0 of each, which would throw if an array were
	 * still null.
	 */
	public static int[] sticker_emojis = {R.drawable.sticker_emojis};
	public static int[] sticker_eye = {R.drawable.sticker_eye};
	public static int[] sticker_dog = {R.drawable.sticker_dog};
	public static int[] sticker_cat = {R.drawable.sticker_cat};
	public static int[] sticker_food = {R.drawable.sticker_food};
	public static int[] sticker_rainbow = {R.drawable.sticker_rainbow};
	public static int[] sticker_love_bird = {R.drawable.sticker_love_bird};
	public static int[] sticker_message = {R.drawable.sticker_message};
	public static int[] sticker_animals = {R.drawable.sticker_animals};
	public static int[] sticker_heart = {R.drawable.sticker_heart};
	public static int[] sticker_candy = {R.drawable.sticker_candy};
	public static int[] sticker_toys = {R.drawable.sticker_toys};
	public static int[] sticker_beard = {R.drawable.sticker_beard};
	public static int[] sticker_wig = {R.drawable.sticker_wig};
	public static int[] sticker_crown = {R.drawable.sticker_crown};
	// One icon a category, in the order that VideoMakingActivity.fillUpStickers maps to the sets.
	public static int[] sticker_icons = {sticker_emojis[0], sticker_eye[0], sticker_dog[0], sticker_cat[0],
			sticker_food[0], sticker_rainbow[0], sticker_love_bird[0], sticker_message[0], sticker_animals[0],
			sticker_heart[0], sticker_candy[0], sticker_toys[0], sticker_beard[0], sticker_wig[0], sticker_crown[0]};

	public static int[] gradient = {R.drawable.gradient_1, R.drawable.gradient_2};
	public static int[] txt_pattern = {R.drawable.pattern_1, R.drawable.pattern_2};
	/**
	 * Colour values in ARGB form, not resource ids like the tables above.
	 */
	public static int[] color = {Color.BLACK, Color.RED, Color.BLUE};
	public static String[] font_name = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf"};
}
