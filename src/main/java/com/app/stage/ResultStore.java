package com.app.stage;

import com.app.data.StageData;
import com.app.input.InputSource;
import org.jetbrains.annotations.Nullable;

/**
 * Store of results from previously executed stages.
 */
public interface ResultStore {

  /**
   * Returns the stored result, if any.
   *
   * @return the stored result, or null
   */
  @Nullable
  StageData find();

  /**
   * Stores a result for the given input.
   *
   * @param rootInputFile input the result belongs to
   * @param result the result to store
   */
  void store(InputSource rootInputFile, StageData result);
}
