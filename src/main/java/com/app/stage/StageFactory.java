package com.app.stage;

import com.app.data.StageData;

/**
 * Factory interface for creating stage instances from configuration.
 */
public interface StageFactory {

  /**
   * Creates a new stage instance.
   *
   * @param config the stage configuration
   * @return the new stage instance
   */
  Stage create(StageData config);
}
