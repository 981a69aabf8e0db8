package com.norvidor.rmt.view;

public class CircleProgress extends android.view.View { public CircleProgress(android.content.Context c){super(c);} }
