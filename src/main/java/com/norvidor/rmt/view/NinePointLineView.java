package com.norvidor.rmt.view;

public class NinePointLineView extends android.view.View { public NinePointLineView(android.content.Context c){super(c);} public interface OnEndDrawListener { void drawEnd(String p);} }
