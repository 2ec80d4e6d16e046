/*
 * Maps keys pressed anywhere in the application to the focused window. F1 focuses an enabled text
 * field named "text", F12 clicks an enabled button named "search", F8 focuses the combo box named
 * "script", and Escape sends the window a WINDOW_CLOSING event. Frames such as ExpenseFrame opt in
 * by setting these component names. Only direct children of a focused JFrame's or JDialog's
 * content pane are checked, so a named component inside a nested panel is not found.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

final class FunctionKeyDispatcher implements KeyEventDispatcher {
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key presses act; released and typed events pass straight through.
        if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
                // Window.getWindows lists every window the application created; only the focused
                // one gets the action.
                for (Window window : Window.getWindows()) {
                    if (window.isFocused()) {
                        // JDialog and JFrame are handled separately because getContentPane is
                        // declared on each of them, not on Window.
                        if (window instanceof JDialog) {
                            for (java.awt.Component component : ((JDialog) window).getContentPane().getComponents()) {
                                // getName returns null for components that were never named, hence
                                // nullToEmpty; every matching field receives the focus request,
                                // not just the first.
                                if (component instanceof JTextField
                                    && JournalDao.nullToEmpty(component.getName()).equals("text")
                                    && component.isEnabled()) {
                                    ((JTextField) component).requestFocusInWindow();
                                }
                            }
                        } else if (window instanceof JFrame) {
                            for (java.awt.Component component : ((JFrame) window).getContentPane().getComponents()) {
                                if (component instanceof JTextField
                                    && JournalDao.nullToEmpty(component.getName()).equals("text")
                                    && component.isEnabled()) {
                                    ((JTextField) component).requestFocusInWindow();
                                }
                            }
                        }
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_F12) {
                for (Window window : Window.getWindows()) {
                    if (window.isFocused()) {
                        if (window instanceof JDialog) {
                            for (java.awt.Component component : ((JDialog) window).getContentPane().getComponents()) {
                                // doClick runs the button's action listeners the way a real click
                                // would; disabled buttons are skipped.
                                if (component instanceof JButton
                                    && JournalDao.nullToEmpty(component.getName()).equals("search")
                                    && component.isEnabled()) {
                                    ((JButton) component).doClick();
                                }
                            }
                        } else if (window instanceof JFrame) {
                            for (java.awt.Component component : ((JFrame) window).getContentPane().getComponents()) {
                                if (component instanceof JButton
                                    && JournalDao.nullToEmpty(component.getName()).equals("search")
                                    && component.isEnabled()) {
                                    ((JButton) component).doClick();
                                }
                            }
                        }
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_F8) {
                // F8 → fokus ke combobox script di window yang sedang aktif.
                for (Window window : Window.getWindows()) {
                    if (window.isFocused()) {
                        if (window instanceof JDialog) {
                            for (java.awt.Component component : ((JDialog) window).getContentPane().getComponents()) {
                                // Unlike F1 and F12, the combo box must also be visible.
                                if (component instanceof JComboBox
                                    && JournalDao.nullToEmpty(component.getName()).equals("script")
                                    && component.isEnabled() && component.isVisible()) {
                                    ((JComboBox) component).requestFocusInWindow();
                                }
                            }
                        } else if (window instanceof JFrame) {
                            for (java.awt.Component component : ((JFrame) window).getContentPane().getComponents()) {
                                if (component instanceof JComboBox
                                    && JournalDao.nullToEmpty(component.getName()).equals("script")
                                    && component.isEnabled() && component.isVisible()) {
                                    ((JComboBox) component).requestFocusInWindow();
                                }
                            }
                        }
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape uses the window's normal closing path, so ExpenseFrame's confirmation
                // still appears before the window is disposed.
                for (Window window : Window.getWindows()) {
                    if (window.isFocused()) {
                        if (window instanceof JFrame) {
                            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                        } else if (window instanceof JDialog) {
                            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                        }
                    }
                }
            }
        }

        // Returning false lets the key event continue to the focused component, so these keys are
        // never consumed here.
        return false;
    }
}
