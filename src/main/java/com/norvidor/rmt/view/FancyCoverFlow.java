package com.norvidor.rmt.view;

public class FancyCoverFlow extends android.widget.Gallery { public FancyCoverFlow(android.content.Context c){super(c);} }
