package com.norvidor.rmt.view;

public class LineGraph extends android.view.View { public LineGraph(android.content.Context c){super(c);} public interface OnPointClickedListener { void onClick(int l, int p, String s);} }
