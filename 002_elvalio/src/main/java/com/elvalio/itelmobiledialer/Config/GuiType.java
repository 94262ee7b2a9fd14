/*
 * Visual style choices that ViewConfig assigns to each screen.
 */
package com.elvalio.itelmobiledialer.Config;

public enum GuiType {
    Base,
    Vertex,
    Amber,
    Army,
    ExpressCloudTalk,
    TelePort
}
