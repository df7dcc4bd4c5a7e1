package com.app.data;

/** Data produced by a stage, or handed to a stage factory as configuration. */
public interface StageData {}
