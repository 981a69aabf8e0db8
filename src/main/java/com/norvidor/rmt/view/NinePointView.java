package com.norvidor.rmt.view;

public class NinePointView extends android.view.View { public NinePointView(android.content.Context c){super(c);} }
