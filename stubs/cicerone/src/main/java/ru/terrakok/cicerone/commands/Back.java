// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone.commands;

/** Goes back one screen; from the first screen it leaves the chain. */
public class Back implements Command {}
