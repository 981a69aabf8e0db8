package com.norvidor.rmt.view;

public class DragGridView extends android.widget.GridView { public DragGridView(android.content.Context c){super(c);} }
