import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class Assignment9_3 extends Application {

	/**
	 * true means RGB colour mode and false means grayscale. The slider handler reads it on every slider
	 * operation.
	 */
	private boolean mode;

	private Slider[] c_sl;
	private Slider[] b_sl;

	private Label[] c_lb;
	private Label[] b_lb;

	private Font tg_font;
	private Label target;

	public void start(Stage stage) throws Exception {

		// メインクラス内フィールドの初期化
		this.mode = true; // モードの初期化

		// スライダの配列を生成
		c_sl = new Slider[3];
		b_sl = new Slider[3];
		for (int i = 0; i < c_sl.length; i++) {
			// Text starts at (77,77,77) and background at (127,127,127), so both begin as grays.
			c_sl[i] = new Slider(0, 255, 77); // 最小値,最大値,初期値
			b_sl[i] = new Slider(0, 255, 127); // 最小値,最大値,初期値

			c_sl[i].setId(i + ""); // ID取得用にスライダIDを設定 0-2
			b_sl[i].setId(10 + i + ""); // ID取得用にスライダIDを設定10-12

			// 表示用設定
			c_sl[i].setMajorTickUnit(50); // 目盛り間隔を50
			c_sl[i].setMinorTickCount(9); // 小目盛りを9にして
			c_sl[i].setShowTickMarks(true); // 目盛りを表示
			c_sl[i].setShowTickLabels(true); // 目盛りの目印を表示
			b_sl[i].setMajorTickUnit(50); // 目盛り間隔を50
			b_sl[i].setMinorTickCount(9); // 小目盛りを9にして
			b_sl[i].setShowTickMarks(true); // 目盛りを表示
			b_sl[i].setShowTickLabels(true); // 目盛りの目印を表示
		}

		// スライダーイベント取得用ハンドラ生成
		SliderHandler handler = new SliderHandler();

		// スライダにハンドラを登録
		for (int i = 0; i < c_sl.length; i++) {
			c_sl[i].addEventHandler(MouseEvent.ANY, handler);
			b_sl[i].addEventHandler(MouseEvent.ANY, handler);
			c_sl[i].addEventHandler(KeyEvent.ANY, handler); // 矢印キーでの変更も取得
			b_sl[i].addEventHandler(KeyEvent.ANY, handler);
		}

		// スライダ数値表示用ラベルの生成
		c_lb = new Label[3]; // ラベルの配列を作成
		b_lb = new Label[3]; // ラベルの配列を作成
		for (int i = 0; i < c_lb.length; i++) {
			// Labels start with the sliders' initial values, "77" and "127".
			c_lb[i] = new Label("" + (int) c_sl[i].getValue());
			b_lb[i] = new Label("" + (int) b_sl[i].getValue());

			//配置とサイズの調整
			c_lb[i].setAlignment(Pos.CENTER_RIGHT); //右詰めに
			b_lb[i].setAlignment(Pos.CENTER_RIGHT);
			c_lb[i].setPrefWidth(25); // 数値が表示されるとき25ドット幅になる
			b_lb[i].setPrefWidth(25);
		}

		// 説明用ラベルの生成
		String[] textNames = { "文字－赤", "文字－緑", "文字－青" };
		String[] backgroundNames = { "背景－赤", "背景－緑", "背景－青" };

		Label[] textLabels = new Label[3];
		Label[] backgroundLabels = new Label[3];

		for (int i = 0; i < c_lb.length; i++) {
			textLabels[i] = new Label(textNames[i]);
			backgroundLabels[i] = new Label(backgroundNames[i]);
		}

		// 見本用ラベルの生成
		this.tg_font = new Font(100); // フォントを100ドットにセット
		this.target = new Label("あいうえおABC+-&%"); // ターゲットを用意

		//フォントの設定
		target.setFont(tg_font); // ターゲットに書き込むフォントを設定

		//背景色・文字色の反映（ここで初期値）
		target.setBackground(new Background(new BackgroundFill(Color.rgb((int) b_sl[0].getValue(),
				(int) b_sl[1].getValue(), (int) b_sl[2].getValue()), null, null)));

		// The slider range 0-255 is exactly what Color.rgb accepts. The int cast truncates, so
		// 127.9 becomes 127.
		target.setTextFill(Color.rgb((int) c_sl[0].getValue(), (int) c_sl[1].getValue(), (int) c_sl[2].getValue()));

		// グリッドコントローラーに載せるための配置設定
		GridPane gridPane = new GridPane();

		// スライダーコントローラーの追加
		for (int i = 0; i < c_sl.length; i++) {
			gridPane.add(textLabels[i], 0, i); //文字色ラベル
			gridPane.add(c_sl[i], 1, i); //スライダ
			gridPane.add(c_lb[i], 2, i); //数値

			gridPane.add(backgroundLabels[i], 3, i);
			gridPane.add(b_sl[i], 4, i); //スライダ
			gridPane.add(b_lb[i], 5, i); //数値
		}

		// グリッドペインに余白の設定
		gridPane.setHgap(15); // 幅
		gridPane.setVgap(5); // 高さ
		gridPane.setPadding(new Insets(15)); // 外枠も含めた余白
		gridPane.setAlignment(Pos.CENTER); // 自身の配置
		gridPane.setBackground(null); // 背景

		// メニューバー生成
		MenuBar bar = new MenuBar(); // メニューバーを生成
		Menu menu = new Menu("モード変更"); // メニューを生成
		RadioMenuItem[] items = new RadioMenuItem[2]; // メニューアイテム生成
		items[0] = new RadioMenuItem("グレースケールモード");
		items[1] = new RadioMenuItem("ＲＧＢカラーモード");
		ToggleGroup group = new ToggleGroup(); // トグルグループを生成
		items[0].setToggleGroup(group); // グループに登録
		items[1].setToggleGroup(group);
		items[0].setId("0"); // Id属性の割り当て
		items[1].setId("1");
		// モードの初期化
		if (this.mode) {
			// The checked item follows the initial mode value, so the menu and the field start in
			// agreement.
			items[1].setSelected(true); // モードがtrue 1
		} else {
			items[0].setSelected(true); // モードがfalse 0
		}
		// 要素の論理的結合
		bar.getMenus().add(menu);
		menu.getItems().add(items[0]);
		menu.getItems().add(items[1]);
		//メニューハンドラの登録
		MenuHandler menuHandler = new MenuHandler();
		// The handler is registered on the menu, not on each item, so item actions reach it and
		// getTarget gives the chosen item.
		menu.addEventHandler(ActionEvent.ANY, menuHandler);

		// 見本用VBOXペインの生成
		VBox box = new VBox();
		box.getChildren().add(target); //VBOXに文字を載せる
		box.setAlignment(Pos.CENTER); // 配置を中央に
		box.setBackground(null); // 背景を透明に

		// ボーダーペインの生成
		BorderPane borderPane = new BorderPane();
		borderPane.setTop(bar);
		borderPane.setCenter(box);
		borderPane.setBackground(null);

		// 表示ノードの要素を結合している親ノードをSceneにセットする
		Scene controlScene = new Scene(gridPane, Color.WHITE);
		Scene viewScene = new Scene(borderPane, Color.WHITE);

		//Sceneの親になるステージを生成
		Stage controlStage = new Stage();
		Stage viewStage = new Stage();

		// ステージにSceneをセット
		controlStage.setScene(controlScene);
		viewStage.setScene(viewScene);

		// ステージにタイトルをセット
		controlStage.setTitle("調整パネル");
		viewStage.setTitle("見本パネル");

		// ステージサイズ固定
		controlStage.setResizable(false);
		viewStage.setResizable(false);

		// ステージ形状合わせ
		controlStage.sizeToScene();
		viewStage.sizeToScene();

		//オーナーの設定
		viewStage.initOwner(controlStage); //viewStage→controlStageの子

		//ステージに現実世界への表示を指示
		viewStage.show();
		// initOwner above has to run before either stage is shown, because JavaFX rejects it on a
		// visible stage.
		controlStage.show();
	}

	//スライダーイベント取得用ハンドラ
	private class SliderHandler implements EventHandler<InputEvent> {

		public void handle(InputEvent event) {

			//ドラッグ・押下・キー入力以外の場合は何もしない
			if (event.getEventType() != MouseEvent.MOUSE_DRAGGED && event.getEventType() != MouseEvent.MOUSE_PRESSED
					&& event.getEventType() != KeyEvent.KEY_PRESSED)
				return;

			Slider source = (Slider) event.getSource(); //呼び出し元の取得
			// Ids 0-2 are text sliders and 10-12 are background sliders. Values under 10 index
			// c_sl directly; the rest subtract 10 to index b_sl.
			int index = Integer.parseInt(source.getId());

			if (index < 10) { //0−2は文字色の変更
				if (mode) {
					c_lb[index].setText("" + (int) source.getValue());
				} else {
					for (int i = 0; i < c_sl.length; i++) {
						// The operated slider already holds the new position, so it is not set
						// again.
						if (i == index) { //操作したスライダは飛ばす
							continue;
						}
						// In grayscale mode every other slider takes the operated value, truncated
						// to int. setValue fires no input event, so this handler is not
						// re-entered.
						c_sl[i].setValue((int) source.getValue());
					}
					//スライダの動きに連動して数値表記も変更
					for (int i = 0; i < c_sl.length; i++) {
						c_lb[i].setText("" + (int) c_sl[i].getValue());
					}
				}
				//ターゲットが持つ色の変更
				target.setTextFill(
						Color.rgb((int) c_sl[0].getValue(), (int) c_sl[1].getValue(), (int) c_sl[2].getValue()));
			} else { //10−12は背景色の変更
				if (mode) {
					// In RGB mode only the operated channel's label changes; the other two are
					// untouched.
					b_lb[index - 10].setText("" + (int) source.getValue());
				} else {
					for (int i = 0; i < b_sl.length; i++) {
						if (i == index - 10) { //操作したスライダは飛ばす
							continue;
						}
						b_sl[i].setValue((int) source.getValue());
					}
					//スライダの動きに連動して数値表記も変更
					for (int i = 0; i < b_sl.length; i++) {
						b_lb[i].setText("" + (int) b_sl[i].getValue());
					}
				}
				target.setBackground(
						new Background(
								new BackgroundFill(
										Color.rgb(
												(int) b_sl[0].getValue(),
												(int) b_sl[1].getValue(),
												(int) b_sl[2].getValue()),
										null, null)));
			}
		}
	}

	//メニューイベント取得用ハンドラ
	private class MenuHandler implements EventHandler<ActionEvent> {

		public void handle(ActionEvent event) {
			// 選択されたアイテムを取得
			MenuItem selectedItem = (MenuItem) event.getTarget();
			// Id "0" is grayscale and "1" is RGB; any other id leaves mode unchanged. Switching
			// modes does not realign the sliders until the next slider operation.
			switch (Integer.parseInt(selectedItem.getId())) {
			case 0:
				mode = false;
				break;
			case 1:
				mode = true;
				break;
			}
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
}
