package com.norvidor.rmt.view;

public class GestureControlView extends android.view.View { public GestureControlView(android.content.Context c){super(c);} }
