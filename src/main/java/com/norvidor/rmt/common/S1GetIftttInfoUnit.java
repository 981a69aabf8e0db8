/*
 * Loads IFTTT task info by task id for list rows, keeping results in memory and merging concurrent
 * requests for the same id. A call is answered from the cache when a result is present. Otherwise
 * the caller is attached to the task already running for that id, or a new AsyncTask is started on
 * a cached thread pool. When a task finishes it drops itself from the task map, caches a non-null
 * result, and notifies its waiting holders in the order they joined.
 */
package com.norvidor.rmt.common;

import android.content.Context;
import android.os.AsyncTask;

import com.norvidor.rmt.fragment.S1IFTTTFragment;
import com.norvidor.rmt.net.BLAesHttpAccessor;
import com.norvidor.rmt.net.data.S1GetIftttInfoParam;
import com.norvidor.rmt.net.data.S1GetIftttInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class S1GetIftttInfoUnit {

    /**
     * Holds only non-null results, keyed by task id, and nothing is ever removed, so a result is
     * downloaded at most once per successful fetch.
     */
    private Map<String, S1GetIftttInfoResult> mIftttCache = new HashMap<String, S1GetIftttInfoResult>();
    /**
     * At most one running task per id; later requests for that id join its holder list instead of
     * starting another download.
     */
    private Map<String, DownIftttInfoTask> mTaskManager = new HashMap<String, DownIftttInfoTask>();
    private Context mContext;
    /**
     * A cached pool lets downloads for different ids run in parallel instead of queuing on
     * AsyncTask's default serial executor.
     */
    private ExecutorService FULL_TASK_EXECUTOR; // 用于管理下载线程的并发

    public S1GetIftttInfoUnit(Context context) {
        this.mContext = context;
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }

    /**
     * Pairs a caller's listener with the row view that is handed back to it when the result
     * arrives.
     */
    private class ImageLoaderHolder {
        public OnLoadIftttInfoListener onLoadListener;
        public S1IFTTTFragment.IFTTTAdapter.S1IftttViewHolder targetView;
    }

    class DownIftttInfoTask extends AsyncTask<String, Void, S1GetIftttInfoResult> {

        private String id;
        private List<ImageLoaderHolder> mHolderList = new ArrayList<ImageLoaderHolder>();

        public void addHolder(ImageLoaderHolder holder) {
            this.mHolderList.add(holder);
        }

        @Override
        protected S1GetIftttInfoResult doInBackground(String... params) {
            // The id is kept so onPostExecute can key both the cache and the task map.
            id = params[0];
            S1GetIftttInfoParam param = new S1GetIftttInfoParam();
            param.setTaskid(id);
            String url = "http://192.168.1.81:80/sensor/tasklist/downapp";
            BLAesHttpAccessor access = new BLAesHttpAccessor(mContext);
            return access.execute(url, param, null, S1GetIftttInfoResult.class);
        }

        @Override
        protected void onPostExecute(S1GetIftttInfoResult result) {
            super.onPostExecute(result);
            // The task leaves the map even when the result is null, so the next request for this
            // id starts a fresh download.
            mTaskManager.remove(id);
            if (result != null) {
                mIftttCache.put(id, result);
                Iterator<ImageLoaderHolder> iterator = mHolderList.iterator();
                while (iterator.hasNext()) {
                    ImageLoaderHolder holder = iterator.next();
                    if (holder.onLoadListener != null) {
                        holder.onLoadListener.onLoad(holder.targetView, result);
                    }
                }
                mHolderList.clear();
            }
        }
    }

    private void downLoadIftttInfoFromClud(String id,
            S1IFTTTFragment.IFTTTAdapter.S1IftttViewHolder targetView, OnLoadIftttInfoListener onLoadListener) {
        ImageLoaderHolder holder = new ImageLoaderHolder();
        holder.onLoadListener = onLoadListener;
        holder.targetView = targetView;
        // Joining a running task means a row can be notified for a result it did not start.
        if (mTaskManager.containsKey(id)) {
            DownIftttInfoTask loadImageTask = mTaskManager.get(id);
            loadImageTask.addHolder(holder);
        } else {
            DownIftttInfoTask task = new DownIftttInfoTask();
            task.addHolder(holder);
            // On API 11 and later the task runs on the shared cached pool; older versions fall
            // back to plain execute.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(FULL_TASK_EXECUTOR, id);
            } else {
                task.execute(id);
            }
            mTaskManager.put(id, task);
        }
    }

    public void downLoadIftttInfo(String id, S1IFTTTFragment.IFTTTAdapter.S1IftttViewHolder holder,
            OnLoadIftttInfoListener listener) {
        // A cache hit calls the listener synchronously before this method returns; a null listener
        // means the hit is silently skipped.
        if (mIftttCache.containsKey(id) && mIftttCache.get(id) != null) {
            if (listener != null) {
                listener.onLoad(holder, mIftttCache.get(id));
            }
        } else {
            downLoadIftttInfoFromClud(id, holder, listener);
        }
    }

    public interface OnLoadIftttInfoListener {
        public void onLoad(S1IFTTTFragment.IFTTTAdapter.S1IftttViewHolder holder, S1GetIftttInfoResult result);
    }
}
