/*
 * Lists music entries by name and marks the row whose position equals mPlayMusicId with a
 * MusicPlayView. setPlayMusicId records the playing position and the play flag, then redraws the
 * list. getView then finds that row's view, remembers it in mMusicPlayView, and starts it if play
 * is on. Only the remembered view is ever started or stopped, so changing the position stops the
 * old view first.
 */
package com.norvidor.rmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvidor.rmt.R;
import com.norvidor.rmt.net.data.M1QueryMusicListResult;
import com.norvidor.rmt.view.MusicPlayView;

import java.util.List;
import java.util.Timer;

public class M1MusicAdapter extends ArrayAdapter<M1QueryMusicListResult.MusicInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private MusicPlayView mMusicPlayView;
	/**
	 * Holds a list position; -1 matches no row, so nothing is marked until setPlayMusicId is
	 * called.
	 */
	private int mPlayMusicId = -1;
	private Timer mTimer;
	private boolean mInPlaySource;
	
	public M1MusicAdapter(Context context, List<M1QueryMusicListResult.MusicInfo> musicInfoList) {
		super(context, 0, 0, musicInfoList);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);	
	}

	private void cancelPlayView() {
		if (mMusicPlayView != null) {
			mMusicPlayView.stopPlayView();
		}
	}
	
	private void startPlayView() {
		if (mInPlaySource && mMusicPlayView != null) {
			mMusicPlayView.startPlayView();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.m1_music_list_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.music_name);
			holder.musicPlayView = (MusicPlayView) convertView.findViewById(R.id.play_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position == mPlayMusicId) {
			holder.musicPlayView.setVisibility(View.VISIBLE);
			// Starting only when the bound view differs keeps each redraw of the same row from
			// restarting the view.
			if (mMusicPlayView != holder.musicPlayView) {
				mMusicPlayView = holder.musicPlayView;
				startPlayView();
			}
		} else {
			holder.musicPlayView.setVisibility(View.GONE);
		}
		
		holder.name.setText(getItem(position).getName());
		
		return convertView;
	}

	public void setPlayMusicId(int playId, boolean isStartPlay) {
		// The list is redrawn only when the position or the flag changed, but the start or stop
		// below runs on every call. Example: moving from row 2 to row 5 stops row 2's view and
		// clears it, so startPlayView does nothing until getView binds row 5.
		if (mInPlaySource != isStartPlay || mPlayMusicId != playId) {
			if (mPlayMusicId != playId) {
				cancelPlayView();
				mMusicPlayView = null;
			}
			mPlayMusicId = playId;
			mInPlaySource = isStartPlay;
			notifyDataSetChanged();
		}
		if (isStartPlay) {
			startPlayView();
		} else {
			cancelPlayView();
		}
	}
	

	class ViewHolder {	
		MusicPlayView musicPlayView;
		TextView name;
	}
}
