/*
 * Tests run the real Assignment9_3 program on the JavaFX thread before each test and find its two
 * stages by title. They then pull the slider grid, the sample label and the mode menu out of the
 * scene graph. Each test sets a slider's value and fires a synthetic mouse or key event through
 * fx, which blocks until the FX thread has finished. The test then reads the value labels, the
 * label's text fill and its first background fill. The toolkit starts once per class, and every
 * window is hidden after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the real Assignment9_3 windows as launch starts them: slider drags and menu choices. */
class Assignment9_3Test {

	private Stage control;
	private Stage view;
	private GridPane grid;
	private Label target;
	private Menu menu;

	@BeforeAll
	static void startPlatform() {
		// With implicit exit left on, hiding the last window in closeWindows would shut the FX
		// runtime down, and later runLater calls would never run.
		Platform.setImplicitExit(false);
		// Platform.startup may be called only once per JVM, so it sits in a static @BeforeAll and
		// not in the per-test setup.
		Platform.startup(() -> {
		});
	}

	@BeforeEach
	void startProgram() throws Exception {
		fx(() -> {
			try {
				// Stages must be built on the FX thread; the checked exception is wrapped so the
				// Runnable can carry it, and fx then rethrows it from done.get.
				new Assignment9_3().start(new Stage());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// This lookup runs after fx has returned, so both stages that start has shown are already
		// in Window.getWindows().
		control = window("調整パネル");
		view = window("見本パネル");
		grid = (GridPane) control.getScene().getRoot();
		BorderPane sample = (BorderPane) view.getScene().getRoot();
		// The casts fix the expected layout: a BorderPane with a MenuBar on top and a VBox in the
		// centre whose first child is the sample label.
		target = (Label) ((VBox) sample.getCenter()).getChildren().get(0);
		menu = ((MenuBar) sample.getTop()).getMenus().get(0);
	}

	@AfterEach
	void closeWindows() throws Exception {
		// The list is copied first because hiding a window removes it from the live window list
		// while the loop is still walking it.
		fx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
	}

	@Test
	void startOpensBothPanelsWithInitialColours() {
		assertSame(control, view.getOwner());
		assertTrue(control.isShowing() && view.isShowing());
		String[] names = { "文字－赤", "文字－緑", "文字－青", "背景－赤", "背景－緑", "背景－青" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((Label) cell(0, i)).getText());
			assertEquals(names[i + 3], ((Label) cell(3, i)).getText());
			// Text sliders carry ids 0 to 2 and background sliders 10 to 12, one per red, green
			// and blue row.
			assertEquals(77, slider(i).getValue());
			assertEquals(127, slider(10 + i).getValue());
			assertEquals("77", textLabel(i));
			assertEquals("127", backgroundLabel(i));
		}
		assertEquals("あいうえおABC+-&%", target.getText());
		assertEquals(100, target.getFont().getSize());
		assertEquals(Color.rgb(77, 77, 77), target.getTextFill());
		assertEquals(Color.rgb(127, 127, 127), background());
		assertEquals("モード変更", menu.getText());
		assertTrue(item("ＲＧＢカラーモード").isSelected());
	}

	@Test
	void rgbTextDragSetsOnlyThatChannel() throws Exception {
		// 200.6 is expected to show as "200" and give channel 200, so the value is truncated, not
		// rounded to 201.
		drag(1, 200.6);
		assertEquals("77", textLabel(0));
		assertEquals("200", textLabel(1));
		assertEquals("77", textLabel(2));
		assertEquals(Color.rgb(77, 200, 77), target.getTextFill());
		assertEquals(Color.rgb(127, 127, 127), background());
	}

	@Test
	void rgbBackgroundDragSetsOnlyThatChannel() throws Exception {
		drag(12, 30);
		assertEquals("127", backgroundLabel(0));
		assertEquals("127", backgroundLabel(1));
		assertEquals("30", backgroundLabel(2));
		assertEquals(Color.rgb(127, 127, 30), background());
		assertEquals(Color.rgb(77, 77, 77), target.getTextFill());
	}

	@Test
	void grayscaleDragMovesTheSiblingSliders() throws Exception {
		choose("グレースケールモード");
		drag(2, 150.8);
		for (int i = 0; i < 3; i++) {
			assertEquals("150", textLabel(i));
			assertEquals("127", backgroundLabel(i));
		}
		// In grayscale mode, dragging slider 2 to 150.8 is expected to move slider 0 as well, to
		// the truncated 150.
		assertEquals(150, slider(0).getValue());
		assertEquals(Color.rgb(150, 150, 150), target.getTextFill());

		drag(10, 40);
		for (int i = 0; i < 3; i++) {
			assertEquals(40, slider(10 + i).getValue());
			assertEquals("40", backgroundLabel(i));
			assertEquals("150", textLabel(i));
		}
		assertEquals(Color.rgb(40, 40, 40), background());
		assertEquals(Color.rgb(150, 150, 150), target.getTextFill());
	}

	@Test
	void choosingRgbAgainRestoresPerChannelDrags() throws Exception {
		choose("グレースケールモード");
		choose("ＲＧＢカラーモード");
		for (int i = 0; i < 3; i++) {
			assertEquals(77, slider(i).getValue());
			assertEquals(127, slider(10 + i).getValue());
		}
		drag(0, 10);
		assertEquals(77, slider(1).getValue());
		assertEquals(77, slider(2).getValue());
		assertEquals(Color.rgb(10, 77, 77), target.getTextFill());
	}

	@Test
	void trackClickAndArrowKeyUpdateLabelAndColourButHoverDoesNot() throws Exception {
		fx(() -> {
			// setValue alone does not count; the update is expected to come from the MOUSE_PRESSED
			// event fired afterwards.
			slider(0).setValue(255);
			slider(0).fireEvent(mouse(MouseEvent.MOUSE_PRESSED));
		});
		assertEquals("255", textLabel(0));
		assertEquals(Color.rgb(255, 77, 77), target.getTextFill());

		fx(() -> slider(11).fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.LEFT, false, false,
				false, false)));
		// The expected 117 is the initial 127 less 10 from one LEFT key press handled by the
		// slider itself.
		assertEquals(117, slider(11).getValue());
		assertEquals("117", backgroundLabel(1));
		assertEquals(Color.rgb(127, 117, 127), background());

		choose("グレースケールモード");
		fx(() -> slider(1).fireEvent(mouse(MouseEvent.MOUSE_MOVED)));
		// Slider 0 stays at 255 while slider 1 is still 77, so a hover in grayscale mode must not
		// copy slider 1 to its siblings.
		assertEquals(255, slider(0).getValue());
	}

	private void drag(int id, double value) throws Exception {
		fx(() -> {
			slider(id).setValue(value);
			slider(id).fireEvent(mouse(MouseEvent.MOUSE_DRAGGED));
		});
	}

	private void choose(String text) throws Exception {
		fx(() -> item(text).fire());
	}

	private static MouseEvent mouse(EventType<MouseEvent> type) {
		// The arguments give a primary-button event at the origin, with one click, the primary
		// button held, no modifier keys and no pick result.
		return new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true,
				false, false, false, false, false, null);
	}

	private RadioMenuItem item(String text) {
		// A missing item throws NoSuchElementException, and the cast assumes every mode entry is a
		// RadioMenuItem.
		return (RadioMenuItem) menu.getItems().stream().filter(i -> text.equals(i.getText())).findFirst()
				.orElseThrow();
	}

	private Slider slider(int id) {
		// id + "" turns the numeric id into the string form that node ids are compared in.
		return (Slider) grid.getChildren().stream().filter(n -> (id + "").equals(n.getId())).findFirst()
				.orElseThrow();
	}

	private Node cell(int column, int row) {
		// Columns 0 and 3 hold the channel names, and columns 2 and 5 hold the value labels read
		// by textLabel and backgroundLabel.
		return grid.getChildren().stream()
				.filter(n -> GridPane.getColumnIndex(n) == column && GridPane.getRowIndex(n) == row).findFirst()
				.orElseThrow();
	}

	private String textLabel(int row) {
		return ((Label) cell(2, row)).getText();
	}

	private String backgroundLabel(int row) {
		return ((Label) cell(5, row)).getText();
	}

	private Paint background() {
		return target.getBackground().getFills().get(0).getFill();
	}

	private static Stage window(String title) {
		return (Stage) Window.getWindows().stream().filter(w -> title.equals(((Stage) w).getTitle())).findFirst()
				.orElseThrow();
	}

	private static void fx(Runnable action) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				action.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		// The test thread waits up to 10 seconds. An error thrown on the FX thread, including a
		// failed assertion, comes back as an ExecutionException, and a hang comes back as a
		// TimeoutException.
		done.get(10, TimeUnit.SECONDS);
	}
}
