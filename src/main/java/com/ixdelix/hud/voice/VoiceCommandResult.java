/*
 * Plain data holder for one recognized voice command: the raw text, a parsed form, the command
 * kind from VoiceCommands and its argument, each set and read through matching accessors with no
 * checks.
 */
package com.ixdelix.hud.voice;

import com.ixdelix.hud.enums.VoiceCommands;

public class VoiceCommandResult {
    /**
     * The fields are package-private, so classes in this package can read them directly without
     * the accessors.
     */
    String OriginalText;
    String ParsedText;
    VoiceCommands commandType;
    String commandContent;

    public String getOriginalText() {
        return OriginalText;
    }

    public void setOriginalText(String originalText) {
        OriginalText = originalText;
    }

    public String getParsedText() {
        return ParsedText;
    }

    public void setParsedText(String parsedText) {
        ParsedText = parsedText;
    }

    public VoiceCommands getCommandType() {
        return commandType;
    }

    public void setCommandType(VoiceCommands commandType) {
        this.commandType = commandType;
    }

    public String getCommandContent() {
        return commandContent;
    }

    public void setCommandContent(String commandContent) {
        this.commandContent = commandContent;
    }
}
