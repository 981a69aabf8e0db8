package com.norvidor.rmt.view;

public class PowerLineGraph extends android.view.View { public PowerLineGraph(android.content.Context c){super(c);} }
