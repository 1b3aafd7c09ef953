// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone.commands;

/** A navigation instruction, carried out by a Navigator. */
public interface Command {}
