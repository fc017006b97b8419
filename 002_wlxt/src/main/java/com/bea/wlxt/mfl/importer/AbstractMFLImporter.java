package com.bea.wlxt.mfl.importer;

import com.bea.wlxt.mfl.MFLRoot;

import java.util.Properties;

import javax.swing.JFrame;

/**
 * An MFL importer that Format Builder loads by class name from its properties. The importer is
 * created through its public no-argument constructor, then init is called once before it is used.
 */
public interface AbstractMFLImporter {

  /**
   * Hands the importer the Format Builder properties and the frame that owns its dialogs.
   */
  public void init(Properties props, JFrame frame);

  /**
   * The name shown in the Import menu; importers are indexed by it.
   */
  public String getDisplayName();

  /**
   * Asks the user for the input and builds the MFL from it; null when nothing was imported.
   */
  public MFLRoot importMFL();
}
