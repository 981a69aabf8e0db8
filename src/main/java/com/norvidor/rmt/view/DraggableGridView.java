package com.norvidor.rmt.view;

public class DraggableGridView extends android.view.ViewGroup { public DraggableGridView(android.content.Context c){super(c);} protected void onLayout(boolean a,int b,int c,int d,int e){} }
