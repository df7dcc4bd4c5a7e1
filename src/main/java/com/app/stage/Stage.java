package com.app.stage;

import com.app.data.StageData;
import com.app.input.InputSource;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a single stage in a multi-stage pipeline.
 */
public interface Stage {

  /**
   * Processes the stage's input.
   *
   * @param previousResults store of results from previously executed stages
   * @param rootInput root input
   * @throws Exception when the stage encounters a processing error
   */
  void process(ResultStore previousResults, InputSource rootInput) throws Exception;

  /**
   * Returns the result of the stage.
   *
   * @return the stage result
   */
  @NotNull
  StageData getResult();
}
