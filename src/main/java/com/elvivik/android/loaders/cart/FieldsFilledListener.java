package com.elvivik.android.loaders.cart;

/**
 * Receives one boolean: true when all fields are filled, false otherwise.
 */
public interface FieldsFilledListener {

  /**
   * Reports whether all fields are filled
   *
   * @param isFilled result
   */
  void allFieldsFilled(boolean isFilled);

}
