package com.syteto.classes;

import android.os.AsyncTask;

/**
 * Base of the media loading tasks; they run on its THREAD_POOL_EXECUTOR.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
