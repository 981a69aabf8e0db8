package com.norvidor.rmt.view;

public class FlowIndicator extends android.view.View { public FlowIndicator(android.content.Context c){super(c);} }
