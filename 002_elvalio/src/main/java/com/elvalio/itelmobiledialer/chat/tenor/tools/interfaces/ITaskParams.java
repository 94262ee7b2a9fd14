package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

/**
 * Marker for the parameters of a background loading task.
 */
public interface ITaskParams {
}
