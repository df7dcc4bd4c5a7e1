package com.app.input;

/** Root input of a multi-stage pipeline. */
public interface InputSource {}
