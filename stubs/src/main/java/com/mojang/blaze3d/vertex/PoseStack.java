// Stand-in for the game's PoseStack: the screens only hand it on to drawing calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
