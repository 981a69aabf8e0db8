/*
 * Base for the app's fragments. It inflates a shared frame, gets the subclass's content from the
 * overridable setContentView hook and adds that content into the frame's FrameLayout. It also
 * gives subclasses a lazily obtained ORMLite DatabaseHelper, which is released in onDestroy.
 */
package com.norvidor.rmt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvidor.rmt.R;
import com.norvidor.rmt.RmtApplaction;
import com.norvidor.rmt.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class BaseFragment extends Fragment {

    private FrameLayout mBody;

    protected RmtApplaction mApplaction;
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view          = inflater.inflate( R.layout.menu_frame , container, false );
        // Set before the hook runs, so subclass setContentView code can use mApplaction.
        mApplaction        = (RmtApplaction) getActivity().getApplication();
        // mBody must be found before the content is added below.
        findView(view);
        View contentView   = setContentView( inflater, container, savedInstanceState);
        mBody.addView( contentView );
        
        return view ;
    }
    
    // subclasses override this to supply the content view
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default content is an empty View, so the frame still gets a child.
        return new View( inflater.getContext() );
    }

   private void findView( View view ) {
        mBody = (FrameLayout) view.findViewById( R.id.menu_frame );
    }
    
    private volatile DatabaseHelper mHelper;

    /**
     * The first call obtains the helper from OpenHelperManager, and later calls reuse it.
     */
    public DatabaseHelper getHelper() {
        if ( mHelper == null ) {
            mHelper = OpenHelperManager.getHelper( getActivity(), DatabaseHelper.class );
          
        }
        return mHelper;
    }

    public void doing() {
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release happens only if a helper was obtained, keeping get and release paired. Clearing
        // the field lets a later getHelper fetch a new one.
        if ( mHelper != null ) {
            OpenHelperManager.releaseHelper();
            mHelper = null;
        }
    }
}
