package com.norvidor.rmt.view;

public class MultiDirectionSlidingDrawer extends android.view.ViewGroup { public MultiDirectionSlidingDrawer(android.content.Context c){super(c);} protected void onLayout(boolean a,int b,int c,int d,int e){} public interface OnDrawerOpenListener { void onDrawerOpened(); } public interface OnDrawerCloseListener { void onDrawerClosed(); } }
