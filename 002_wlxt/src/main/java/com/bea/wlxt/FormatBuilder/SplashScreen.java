/*
 * Shows a borderless window holding the translator image, sized to the image and centered on the
 * screen; main displays it on its own.
 */
package com.bea.wlxt.FormatBuilder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

public class SplashScreen extends JWindow {

        public void setUpFrame() {
                Container container = getContentPane();
                JPanel jpanel = new JPanel();
                jpanel.add(new JLabel(new ImageIcon(getClass().getResource("weblogic_xml_translator.gif"))));
                jpanel.setBorder(LineBorder.createBlackLineBorder());
                container.add(jpanel, BorderLayout.CENTER );
                // pack must run before the centering math, because getSize only reports the
                // image-based size after it.
                pack();

            // Get the size of the screen
            Dimension screenSize = getToolkit().getScreenSize();

            // Determine the new location of the window
            int w = getSize().width;
            int h = getSize().height;
            // Half the free space on each side centers the window, e.g. a 1024x768 screen and a
            // 400x300 window give x 312 and y 234.
            int x = (screenSize.width-w)/2;
            int y = (screenSize.height-h)/2;

            // Move the window
            setLocation(new Point(x, y));

            setVisible(true);
        }

        public static void main(String[] args) {
            SplashScreen test = new SplashScreen();
            test.setUpFrame();
        }
}
