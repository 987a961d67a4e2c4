// Stand-in for the outside library net.tsz.afinal (not served by any registry): AsyncTask hands on to Android's AsyncTask.
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
