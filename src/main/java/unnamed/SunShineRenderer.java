/*
 * Draws a sun scene as a stack of nine textured sprites with OpenGL ES 2.0. initTextures builds
 * the sprites with orders 0 to 8 and registers nine textures, and each sprite's order later
 * indexes its texture. The first drawSprites call only loads textures, copying each texture id and
 * size into the sprite with the matching order. Later calls draw every sprite with its own
 * translation, scale and alpha. GL handles, screen size and flags such as needsSizeUpdate are
 * inherited fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.base.weather.WeatherApp;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import net.obvovan.launcher.widget.clockweather.wallpaperservice.model.ParticalSunShineStatic;

public class SunShineRenderer extends WeatherScene {
  /**
   * Drawn in list order. Each sprite's order value must be a valid index into textures, since
   * loadTextures looks textures up by it.
   */
  public ArrayList<SunSprite> sprites;

  public SunShineRenderer() {
    this.sprites = new ArrayList<SunSprite>();
    this.setSceneIndex(1);
  }

  /**
   * Builds the sprites in this order: order 0 at full scale; orders 1 to 6 at scale 1 with alphas
   * 1, 42, 4, 126, 168 and 210 and alternating shade; and orders 7 and 8 rotated and scaled by
   * blurRatio.
   */
  private void initSprites() {
    float blurRatio;
    
    if (this.screenWidth <= 0 || this.screenWidth > 240) {
      if (240 < this.screenWidth && this.screenWidth <= 320) {
      }
      else if (320 < this.screenWidth && this.screenWidth <= 540) {
      }
      else if (540 < this.screenWidth && this.screenWidth <= 700) {
      }
      else if (700 < this.screenWidth && this.screenWidth <= 1000) {
      }
      else {
        int n = this.screenWidth;
      }
    }

    // Worked values for blurRatio: density 2.0 gives 1.4, then 1.4 * 0.8 / 1.4 = 0.8. Density 1.0
    // gives 0.5, then about 0.29. A density of zero or below takes 2.0, about 1.14.
    if (this.density > 0.0f && this.density <= 1.0f)
      blurRatio = 0.5f;
    else if (this.density > 1.0f && this.density <= 1.5f)
      blurRatio = 1.0f;
    else if (this.density > 1.5f)
      blurRatio = 1.4f;
    else
      blurRatio = 2.0f;
    
    blurRatio = (blurRatio * 0.8f) / 1.4f;

    ParticalSunShineStatic particalSunShineStatic = new ParticalSunShineStatic();
    particalSunShineStatic.setOrder(0);
    particalSunShineStatic.setTranslation(0.0f, 0.0f);
    particalSunShineStatic.setScaleX(1.0f);
    this.sprites.add(particalSunShineStatic);
    
    SunSprite transformState = new ClampedValue();
    transformState.setTranslation(0.0f, 0.0f);
    transformState.setAlpha(1);
    transformState.setScaleX(1.0f);
    transformState.setShade(-1);
    transformState.setOrder(1);
    this.sprites.add(transformState);
    
    transformState = new ClampedValue();
    transformState.setTranslation(0.0f, 0.0f);
    transformState.setScaleX(1.0f);
    transformState.setAlpha(42);
    transformState.setShade(1);
    transformState.setOrder(2);
    this.sprites.add(transformState);
    
    transformState = new ClampedValue();
    transformState.setTranslation(0.0f, 0.0f);
    transformState.setScaleX(1.0f);
    transformState.setAlpha(4);
    transformState.setShade(-1);
    transformState.setOrder(3);
    this.sprites.add(transformState);
    
    transformState = new ClampedValue();
    transformState.setTranslation(0.0f, 0.0f);
    transformState.setScaleX(1.0f);
    transformState.setAlpha(126);
    transformState.setShade(1);
    transformState.setOrder(4);
    this.sprites.add(transformState);
    
    transformState = new ClampedValue();
    transformState.setTranslation(0.0f, 0.0f);
    transformState.setScaleX(1.0f);
    transformState.setAlpha(168);
    transformState.setShade(-1);
    transformState.setOrder(5);
    this.sprites.add(transformState);
    
    transformState = new ClampedValue();
    transformState.setTranslation(0.0f, 0.0f);
    transformState.setScaleX(1.0f);
    transformState.setAlpha(210);
    transformState.setShade(1);
    transformState.setOrder(6);
    this.sprites.add(transformState);

    ParticalSunShineStatic particalSunShineStatic2 = new ParticalSunShineStatic();
    particalSunShineStatic2.setOrder(7);
    particalSunShineStatic2.setTranslation(0.0f, 0.0f);
    particalSunShineStatic2.setScaleX(blurRatio);
    particalSunShineStatic2.setRotation(1);
    this.sprites.add(particalSunShineStatic2);
    
    ParticalSunShineStatic particalSunShineStatic3 = new ParticalSunShineStatic();
    particalSunShineStatic3.setOrder(8);
    particalSunShineStatic3.setTranslation(0.0f, 0.0f);
    particalSunShineStatic3.setScaleX(blurRatio);
    particalSunShineStatic3.setRotation(1);
    this.sprites.add(particalSunShineStatic3);

    // Clearing here, before initTextures adds its nine entries, keeps texture index i matched to
    // the sprite whose order is i.
    this.textures.clear();
  }
  
  @Override
  public void initTextures() {
    initSprites();
    // One entry per sprite order 0 to 8; loadTextures reads textures.get(order), so fewer entries
    // would throw.
    for (int i = 0; i < 9; i++)
      addTexture("scene_sun");
  }

  @Override
  public void drawSprites(GL10 gl10) {
    // The preference key is the texture name with "_blur" removed, here "bg_fine_day". When that
    // flag is set and skipIfCached is on, nothing is drawn.
    if (this.skipIfCached && WeatherGlobalUtils.getPrefBoolean(WeatherApp.getStoredContext(), this.getTextureName().replace("_blur", ""), false))
      return;
    
    // The first frame after setup only loads textures and draws nothing.
    if (!this.texturesLoaded) {
      this.loadTextures(gl10);
      return;
    }

    GLES20.glUseProgram(this.program);
    // The numeric arguments in this method are the GLES20 values for GL_FLOAT, GL_TEXTURE0,
    // GL_TEXTURE_2D, GL_TRIANGLES and GL_UNSIGNED_SHORT.
    GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, this.vertexData.length, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(this.uvLocation);
    GLES20.glEnableVertexAttribArray(this.positionLocation);
    GLES20.glActiveTexture(33984);

    for (int i = 0; i < this.sprites.size(); ++i) {
      SunSprite transformState = this.sprites.get(i);
      GLES20.glBindTexture(3553, transformState.getLayer());
      GLES20.glVertexAttribPointer(this.uvLocation, 3, 5126, false, this.texCoordData.length, this.texCoordBuffer);
      MatrixHelper.pushMatrix();
      // getScreenPosition maps the sprite's pixel translation using the screen size. The result is
      // translated at depth 3 and then scaled by pivot over textureSize.
      float[] arrF = MatrixHelper.getScreenPosition(transformState.getTranslateX(), transformState.getTranslateY(), this.screenWidth, this.screenHeight);
      MatrixHelper.translate(arrF[0], arrF[1], 3.0f);
      MatrixHelper.scale(transformState.getPivotX() / this.textureSize, transformState.getPivotY() / this.textureSize, 1.0f);
      // The 0 to 255 sprite alpha is scaled to 0..1 and then by alphaScale; alpha 126 with
      // alphaScale 1 gives about 0.494.
      float f = (transformState.getAlpha() / 255.0f) * this.alphaScale;
      GLES20.glUniform1f(this.alphaLocation, f);
      GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, MatrixHelper.getMatrix(), 0);
      GLES20.glDrawElements(4, this.indexCount, 5123, this.indexBuffer);
      MatrixHelper.popMatrix();
      // Each frame moves the sprite by the scene's step (0 here) unless keepReserved is set.
      if (this.keepReserved)
        continue;
      transformState.setReserved(this.step);
    }
  }
  
  @Override
  public int loadTextures(GL10 gl) {
    Iterator<TextureInfo> it = this.textures.iterator();
    while (it.hasNext()) {
      TextureInfo textureInfo = it.next();
      // A negative id means no cached texture. With caching off, the lookup result is ignored and
      // the bitmap is always decoded.
      int textureName = GlState.findCachedTextureId(textureInfo.uri, textureInfo.reqWidth, textureInfo.reqHeight, textureInfo.flags);
      if (!this.cacheEnabled || textureName < 0) {
        Bitmap bitmap = loadBitmap(textureInfo.uri, textureInfo.reqWidth, textureInfo.reqHeight, textureInfo.flags);
        // A texture whose bitmap fails to load keeps its previous name and size, which the sprite
        // loop below still copies.
        if (bitmap == null)
          continue;
        textureInfo.textureName = BitmapUtils.createTexture(bitmap);
        textureInfo.textureWidth = bitmap.getWidth();
        textureInfo.textureHeight = bitmap.getHeight();
        if (this.cacheEnabled)
          GlState.cacheTexture(textureInfo.uri, textureInfo.reqWidth, textureInfo.reqHeight, textureInfo.flags, textureInfo.textureName, (int)textureInfo.textureWidth, (int)textureInfo.textureHeight);
        bitmap.recycle();
        continue;
      }
      textureInfo.textureName = textureName;
      textureInfo.textureWidth = GlState.getCachedWidth(textureInfo.uri, textureInfo.reqWidth, textureInfo.reqHeight, textureInfo.flags);
      textureInfo.textureHeight = GlState.getCachedHeight(textureInfo.uri, textureInfo.reqWidth, textureInfo.reqHeight, textureInfo.flags);
    }
    
    for (SunSprite sprite : sprites) {
        TextureInfo textureInfo = this.textures.get(sprite.getOrder());
        sprite.setLayer(textureInfo.textureName);
        // Right-aligns the sprite: a 512-pixel-wide texture on a 1080-pixel screen gives
        // translateX 568.
        sprite.setTranslateX(this.screenWidth - textureInfo.textureWidth);
        if (!needsSizeUpdate)
          continue;
        // Pivot becomes the sprite scale times the ratio of decoded to requested size. For
        // example, scaleX 0.8 with 512 requested and 256 decoded gives 0.4.
        sprite.setPivot(sprite.getScaleX() * textureInfo.textureWidth / textureInfo.reqWidth, sprite.getScaleY() * textureInfo.textureHeight / textureInfo.reqHeight, true);
    }
    
    // Clearing the flag keeps later reloads from recomputing pivots.
    this.needsSizeUpdate = false;
    this.texturesLoaded = true;
    return 0;
  }
  
  /**
   * Decodes the bitmap using the sprite's scale values as the requested size and returns its GL
   * texture id, or 0 when decoding fails. With needsSizeUpdate set, the pivot becomes the bitmap's
   * pixel size.
   */
  public int createSpriteTexture(int uri, int index) {
    SunSprite transformState = this.sprites.get(index);
    float f = transformState.getScaleX();
    float g = transformState.getScaleY();
    Bitmap bitmap = loadBitmap(uri, f, g, 0);
    if (this.needsSizeUpdate && bitmap != null) {
        int k = bitmap.getWidth();
        int n = bitmap.getHeight();
        transformState.setPivot((float)k, (float)n, true);
    }
    int n = 0;
    if (bitmap != null) {
      n = BitmapUtils.createTexture(bitmap);
      bitmap.recycle();
    }
    return n;
  }
  
  @Override
  public String getTextureName() {
    // Also the base of the preference key that drawSprites checks.
    return "bg_fine_day";
  }
}
