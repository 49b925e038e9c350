package org.jalnedex.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.jalnedex.app.R

val Lexend = FontFamily(
    Font(R.font.lexend_regular), Font(R.font.lexend_medium, FontWeight.Medium), Font(R.font.lexend_bold, FontWeight.Bold)
)

@Composable
fun AppTheme(content: @Composable () -> Unit) = MaterialTheme(
    colorScheme = lightColorScheme(
        primary = C.Maroon, onPrimary = C.Cream, secondary = C.Saffron, background = C.Cream, onBackground = C.Ink,
        surface = C.Card, onSurface = C.Ink, onSurfaceVariant = C.Soft, outline = C.Line, secondaryContainer = C.Rose,
    ),
    content = content,
)

/** The app's one text helper: size in sp, always in Lexend. */
@Composable
fun T(text: String, size: Int, modifier: Modifier = Modifier, color: Color = C.Ink, weight: FontWeight = FontWeight.Normal) =
    Text(text, modifier, color, fontSize = size.sp, fontWeight = weight, fontFamily = Lexend)
