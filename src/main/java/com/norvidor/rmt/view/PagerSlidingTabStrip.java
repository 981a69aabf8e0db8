package com.norvidor.rmt.view;

public class PagerSlidingTabStrip extends android.widget.HorizontalScrollView { public PagerSlidingTabStrip(android.content.Context c){super(c);} }
