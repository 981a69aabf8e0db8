package com.norvidor.rmt.data;

/**
 * The voice control setting: whether it is on, and the id of the grammar built for it.
 */
public class VoiceSetInfo {

    private boolean openControl;

    private String  grammarId;

    public String getGrammarId() {
        return grammarId;
    }

    public boolean isOpenControl() {
        return openControl;
    }

    public void setGrammarId(String grammarId) {
        this.grammarId = grammarId;
    }

    public void setOpenControl(boolean openControl) {
        this.openControl = openControl;
    }
}
