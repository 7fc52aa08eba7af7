package com.telmenex.lordshellnotification;

/**
 * Ids of the data-binding variables, as the bindings' setVariable and notifyPropertyChanged use
 * them.
 */
public class BR {
  /**
   * Id 0 stands for every property when passed to notifyPropertyChanged.
   */
  public static final int _all = 0;

  public static final int fragment = 1;

  public static final int viewModel = 2;

  public static final int adViewModel = 3;
}
