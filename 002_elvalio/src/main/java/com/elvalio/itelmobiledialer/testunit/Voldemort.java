package com.elvalio.itelmobiledialer.testunit;

/** The UI's name for the SDK's code-path tracer. */
public class Voldemort extends com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort {
}
